<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Register Project</title></head>
<body>
<h1>Register Project</h1>
<form method="post" action="${submitButtons.contains('Approve') ? 'approveregistration' : 'register'}">
<%@ include file="project_form.jspf" %>
	${submitButtons}
</form>
</body>
</html>
