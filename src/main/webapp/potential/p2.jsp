<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P2</title></head>
<body>
<h1>P2</h1>
<p><a href="notice">Notice Board</a> | <a href="edit?projectid=${projectID}">Project</a> | ${employeeName}</p>
<p>${projectID} ${projectName}</p>
<form method="post" action="p2">
	<input type="hidden" name="projectid" value="${projectID}" />
	<table>
		<tr><td>Reason</td><td><textarea name="reason" rows="3" cols="60">${reason}</textarea></td></tr>
		<tr><td>Additional information</td><td><textarea name="info" rows="3" cols="60">${info}</textarea></td></tr>
		<tr><td>Attached document</td><td><input type="text" name="attachedDocument" value="${attachments}" /></td></tr>
	</table>
	${submitButtons}
</form>
<ul>${nextStepLink}</ul>
</body>
</html>
