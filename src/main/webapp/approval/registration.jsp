<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Approve Registration</title></head>
<body>
<h1>Approve Registration</h1>
<p><a href="home">Home</a></p>
<form method="post" action="approveregistration">
	<p>Project ${param.projectid}</p>
	<input type="hidden" name="projectid" value="${param.projectid}" />
	<input type="submit" name="submit" value="Approve" />
	<input type="submit" name="submit" value="Disapprove" />
</form>
</body>
</html>
