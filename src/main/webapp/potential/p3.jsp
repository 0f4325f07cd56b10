<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P3</title></head>
<body>
<h1>P3 with BG-3</h1>
<p><a href="notice">Notice Board</a> | <a href="edit?projectid=${projectID}">Project</a> | ${employeeName}</p>
<p>${projectID} ${projectName}</p>
<form method="post" action="p3">
	<input type="hidden" name="projectid" value="${projectID}" />
	${PlanBG2}
	<p>Attached document <input type="text" name="attachedDocument" value="${attachments}" /></p>
	${submitButtons}
</form>
<ul>${nextStepLink}</ul>
</body>
</html>
