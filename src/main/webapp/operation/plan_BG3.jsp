<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - BG-3</title></head>
<body>
<h1>BG-3 ${projectID}</h1>
<p><a href="notice">Notice Board</a> | <a href="projinfo?projectid=${projectID}">Project Info</a> | ${BGLink}</p>
<form method="post" action="bg3">
	<input type="hidden" name="projectid" value="${projectID}" />
	<div>${BDPM}</li></ul></div></div>
	${PlanBG3}
	<input type="submit" name="submit" value="Save" />
	<input type="submit" name="submit" value="Submit" />
</form>
<h2>Grids</h2>
<p><a href="jsonmpa?projectid=${projectID}">Tasks</a> | <a href="jsontotalincome?projectid=${projectID}">Revenue</a> |
	<a href="jsonbdpmbg3?projectid=${projectID}">BD/PM companies</a></p>
<iframe name="gridsave" style="display:none"></iframe>
<form method="post" action="bg3save" target="gridsave">
	<input type="hidden" name="projectId" value="${projectID}" />
	<table>
		<tr><td>Tasks (mpaObject)</td><td><textarea name="mpaObject" rows="6" cols="80">{"project":[{"taskName":"","wt":"0","complete":[],"staff":[],"ODC":[]}]}</textarea></td></tr>
		<tr><td>Invoices: details (| ...)</td><td><input type="text" name="iviDetail" size="80" /></td></tr>
		<tr><td>percents</td><td><input type="text" name="iviPercent" size="80" /></td></tr>
		<tr><td>amounts</td><td><input type="text" name="iviAmount" size="80" /></td></tr>
		<tr><td>invoice months (MM)</td><td><input type="text" name="iviInvoiceMonth" size="80" /></td></tr>
		<tr><td>invoice years (yyyy)</td><td><input type="text" name="iviInvoiceYear" size="80" /></td></tr>
		<tr><td>months to receive</td><td><input type="text" name="iviReceiveMonth" size="80" /></td></tr>
		<tr><td>Timing: details (| ...)</td><td><input type="text" name="tmiDetail" size="80" /></td></tr>
		<tr><td>percents</td><td><input type="text" name="tmiPercent" size="80" /></td></tr>
		<tr><td>amounts</td><td><input type="text" name="tmiAmount" size="80" /></td></tr>
		<tr><td>months (MM)</td><td><input type="text" name="tmiTimingMonths" size="80" /></td></tr>
		<tr><td>years (yyyy)</td><td><input type="text" name="tmiTimingYear" size="80" /></td></tr>
	</table>
	<input type="submit" value="Save grids" />
</form>
</body>
</html>
