<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Monitoring</title></head>
<body>
<h1>Project Monitoring</h1>
<p><a href="notice">Notice Board</a></p>
<iframe src="jsonmpamonitor" width="900" height="200"></iframe>
<form method="post" action="monitoring">
	<table>
		<tr><td>Project ID</td><td><input type="text" name="projectId" value="${projectID}" /></td></tr>
		<tr><td>Tasks (mpaObject)</td><td><textarea name="mpaObject" rows="4" cols="80">{"project":[{"taskName":""}]}</textarea></td></tr>
		<tr><td>Invoice details</td><td><input type="text" name="iviDetail" /></td></tr>
		<tr><td>Invoice percents</td><td><input type="text" name="iviPercent" /></td></tr>
		<tr><td>Invoice amounts</td><td><input type="text" name="iviAmount" /></td></tr>
		<tr><td>Invoice months</td><td><input type="text" name="iviInvoiceMonth" /></td></tr>
		<tr><td>Invoice years</td><td><input type="text" name="iviInvoiceYear" /></td></tr>
		<tr><td>Receive months</td><td><input type="text" name="iviReceiveMonth" /></td></tr>
	</table>
	<input type="submit" value="Save" />
</form>
</body>
</html>
