<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - BG-1</title></head>
<body>
<h1>BG-1 ${projectID}</h1>
<p><a href="notice">Notice Board</a> | <a href="projinfo?projectid=${projectID}">Project Info</a> | ${BGLink}</p>
<form method="post" action="bg1">
	<input type="hidden" name="projectid" value="${projectID}" />
	${PlanBG1}
	<input type="submit" name="write2db" value="Save" />
	<input type="submit" name="write2db" value="Submit" />
</form>
<h2>Grids</h2>
<p><a href="jsonama?projectid=${projectID}&amp;pageid=bg1">Actual manpower</a> |
	<a href="jsonodc?projectid=${projectID}&amp;pageid=bg1">ODC</a> |
	<a href="jsonpp?projectid=${projectID}&amp;pageid=bg1">Proposed staff</a></p>
<% String gridSave = "bg1save"; %>
<%@ include file="grid_fields.jspf" %>
</body>
</html>
