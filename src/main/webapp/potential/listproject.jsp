<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Projects</title></head>
<body>
<h1>Projects</h1>
<p><a href="notice">Notice Board</a> | <a href="add">Add Project</a> | <a href="search">Project Status</a></p>
<form method="post" action="list">
	Year <select name="year">${yearList}</select>
	Company <select name="company">${companyList}</select>
	BU <select name="bu">${buList}</select>
	Case <select name="case">${caseList}</select>
	Country <select name="country">${countryList}</select>
	Client Nature <select name="clientNature">${clientNatureList}</select>
	Status <select name="status">${statusList}</select>
	<input type="submit" value="Search" />
</form>
<table>
	<tr><th>#</th><th>Project ID</th><th>Country</th><th>Lead Firm</th><th>BU</th><th>Status</th><th>Case</th>
		<th>Chance</th><th>BG</th><th>Project Name</th></tr>
	${projectList}
</table>
</body>
</html>
