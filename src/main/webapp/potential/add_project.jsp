<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Add Project</title></head>
<body>
<h1>Add Project</h1>
<form method="post" action="add">
<%@ include file="project_form.jspf" %>
	<input type="submit" name="submit" value="Save" />
</form>
</body>
</html>
