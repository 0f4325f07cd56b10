<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Approve P1 with BG-1</title></head>
<body>
<h1>Approve P1 with BG-1</h1>
<p><a href="home">Home</a></p>
<form method="post" action="approvep1">
	<p>Project ${param.projectid}</p>
	<input type="hidden" name="projectid" value="${param.projectid}" />
	<input type="submit" name="submit" value="Approve" />
	<input type="submit" name="submit" value="Disapprove" />
</form>
</body>
</html>
