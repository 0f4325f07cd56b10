<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - BG-2</title></head>
<body>
<h1>BG-2 ${projectID}</h1>
<p><a href="notice">Notice Board</a> | <a href="projinfo?projectid=${projectID}">Project Info</a> | ${BGLink}</p>
${SubmitStatus}
<form method="post" action="bg2">
	<input type="hidden" name="projectid" value="${projectID}" />
	<div>${BDPM}</li></ul></div></div>
	${PlanBG2}
	<input type="submit" name="submit" value="Save" />
	<input type="submit" name="submit" value="Submit" />
</form>
<h2>Grids</h2>
<p><a href="jsonama?projectid=${projectID}&amp;pageid=bg2">Actual manpower</a> |
	<a href="jsonodc?projectid=${projectID}&amp;pageid=bg2">ODC</a> |
	<a href="jsonpp?projectid=${projectID}&amp;pageid=bg2">Proposed staff</a> |
	<a href="jsonbdpm?projectid=${projectID}">BD/PM companies</a></p>
<% String gridSave = "bg2save"; %>
<%@ include file="grid_fields.jspf" %>
<form method="post" action="bg2save" target="gridsave">
	<input type="hidden" name="projectid" value="${projectID}" />
	<table>
		<tr><td>BD/PM companies (| ...)</td><td><input type="text" name="bdpmCompany" size="80" /></td></tr>
		<tr><td>business units (| ...)</td><td><input type="text" name="bdpmBu" size="80" /></td></tr>
		<tr><td>types BD or PM (| ...)</td><td><input type="text" name="bdpmType" size="80" /></td></tr>
		<tr><td>items ([CODE] Description | ...)</td><td><input type="text" name="bdpmListOfItems" size="80" /></td></tr>
		<tr><td>percents (| ...)</td><td><input type="text" name="bdpmPercent" size="80" /></td></tr>
	</table>
	<input type="submit" value="Save BD/PM companies" />
</form>
</body>
</html>
