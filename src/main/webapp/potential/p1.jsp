<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P1</title></head>
<body>
<h1>P1 with BG-1</h1>
<p><a href="notice">Notice Board</a> | <a href="edit?projectid=${projectID}">Project</a> | ${employeeName}</p>
<p>${projectID} ${projectName}</p>
<form method="post" action="p1">
	<input type="hidden" name="projectid" value="${projectID}" />
	${PlanBG1}
	<p>Attached document <input type="text" name="attachedDocument" /></p>
	${submitButtons}
</form>
<ul>${nextStepLink}</ul>
</body>
</html>
