<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Project Status</title></head>
<body>
<h1>Project Status</h1>
<p><a href="notice">Notice Board</a> | <a href="list">Projects</a></p>
<form method="post" action="search">
	Company <select name="company">${companyList}</select>
	BU <select name="bu">${buList}</select>
	Country <select name="country">${countryList}</select>
	Status <select name="status">${statusList}</select>
	Year <select name="year">${yearList}</select>
	Case <select name="case">${caseList}</select>
	<input type="submit" value="Search" />
</form>
<table>
	<tr><th>#</th><th><a href="search?sort=0">Project ID</a></th><th>Lead Firm</th><th><a href="search?sort=2">BU</a></th>
		<th><a href="search?sort=1">Project Name</a></th><th><a href="search?sort=4">Client</a></th>
		<th><a href="search?sort=5">Location</a></th><th><a href="search?sort=6">Country</a></th>
		<th><a href="search?sort=7">Status</a></th><th><a href="search?sort=8">P1</a></th><th><a href="search?sort=9">P2</a></th>
		<th><a href="search?sort=10">P3</a></th><th><a href="search?sort=11">P4A</a></th><th><a href="search?sort=12">P4B</a></th>
		<th>Loss</th><th>Cancel</th><th>ED</th><th>PD</th><th>PM</th><th>PFO</th></tr>
	${projectList}
</table>
</body>
</html>
