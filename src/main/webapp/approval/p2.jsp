<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Approve P2</title></head>
<body>
<h1>Approve P2</h1>
<p><a href="home">Home</a></p>
<form method="post" action="approvep2">
	<p>Project ${param.projectid}</p>
	<input type="hidden" name="projectid" value="${param.projectid}" />
	<input type="submit" name="submit" value="Approve" />
	<input type="submit" name="submit" value="Disapprove" />
</form>
</body>
</html>
