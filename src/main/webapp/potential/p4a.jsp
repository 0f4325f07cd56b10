<%@ page contentType="text/html; charset=UTF-8" %>
<%
	Object closeDate = request.getAttribute("closeDate");
	String closeDateText = closeDate instanceof java.util.Date ? new java.text.SimpleDateFormat("dd/MM/yyyy").format(closeDate) : "";
%>
<html>
<head><title>PMS - P4A</title></head>
<body>
<h1>P4A Project Close</h1>
<p><a href="notice">Notice Board</a> | ${employeeName} | ${projectID}</p>
<form method="post" action="p4a">
	<input type="hidden" name="projectid" value="${projectID}" />
	<table>
		<tr><td>Reason</td><td><textarea name="reason" rows="3" cols="60">${reason}</textarea></td></tr>
		<tr><td>Project close date</td><td><input type="text" name="closeDate" value="<%= closeDateText %>" /></td></tr>
		<tr><td>Contract guarantee returned</td><td>${contractGuarantee}</td></tr>
		<tr><td>Advance guarantee returned</td><td>${advanceGuarantee}</td></tr>
		<tr><td>Retention guarantee returned</td><td>${retentionGuarantee}</td></tr>
		<tr><td>Additional information</td><td><textarea name="info" rows="3" cols="60">${info}</textarea></td></tr>
		<tr><td>Attached document</td><td><input type="text" name="attachedDocument" value="${attachments}" /></td></tr>
	</table>
	${submitButtons}
</form>
</body>
</html>
