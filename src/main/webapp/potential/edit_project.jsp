<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Edit Project</title></head>
<body>
<h1>Edit Project</h1>
<form method="post" action="edit">
<%@ include file="project_form.jspf" %>
	<input type="submit" name="submit" value="Save" />
	<input type="submit" name="submit" value="Register" />
	<input type="submit" name="submit" value="P0" />
	<input type="submit" name="submit" value="P1" />
	<input type="submit" name="submit" value="P2" />
	<input type="submit" name="submit" value="BG2" />
</form>
</body>
</html>
