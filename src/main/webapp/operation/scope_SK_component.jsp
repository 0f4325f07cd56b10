<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Scope and SK</title></head>
<body>
<h1>Scope, SK and Components ${projectID}</h1>
<p><a href="notice">Notice Board</a> | <a href="projinfo?projectid=${projectID}">Project Info</a></p>
<h2>Scope</h2>
<p>${scope}</p>
<p>Sector <select name="sector">${sector}</select></p>
<h2>Strategic knowledge</h2>
<table>
	<tr><th>#</th><th>Activity</th><th>Details</th><th>SK used</th><th>Info needed</th><th>Remark</th></tr>
	${knowledge}
</table>
${fine}
<h2>Related projects</h2>
<table>${relateP}</table>
<h2>Components</h2>
<table>
	<tr><th>Sector</th><th>Component</th><th>Value</th><th>Description</th><th>Scale</th><th>Unit</th></tr>
	${components}
</table>
<h2>Manuals</h2>
<p>${qmsManuals} ${managementManuals} ${technicalManuals} ${adminManuals} ${opManuals}</p>
<h2>Documents</h2>
${FileList}
<form method="post" action="scope">
	<input type="hidden" name="projectid" value="${projectID}" />
	Document <input type="text" name="attachedDocument" />
	<input type="submit" name="submit" value="Attach" />
</form>
</body>
</html>
