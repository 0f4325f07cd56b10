<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P4B</title></head>
<body>
<h1>P4B Project Completion</h1>
<p><a href="notice">Notice Board</a> | ${employeeName} | ${projectID}</p>
<form method="post" action="p4b">
	<input type="hidden" name="projectid" value="${projectID}" />
	<table>
		<tr><td>Last installment date</td><td><input type="text" name="lastInstallmentDate" value="${lastInstallmentDate}" /></td></tr>
		<tr><td>PCR submission date</td><td><input type="text" name="PCRDate" value="${PCRDate}" /></td></tr>
		<tr><td>Additional information</td><td><textarea name="info" rows="3" cols="60">${info}</textarea></td></tr>
		<tr><td>Attached document</td><td><input type="text" name="attachedDocument" value="${attachments}" /></td></tr>
	</table>
	${submitButtons}
</form>
</body>
</html>
