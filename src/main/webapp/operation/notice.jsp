<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Notice Board</title></head>
<body>
<h1>Notice Board</h1>
<p>${employeeName} ${userID}</p>
<p><a href="home">Home</a> | <a href="list">Projects</a> | <a href="search">Project Status</a> |
	<a href="add">Add Project</a> | <a href="contract">Contracts</a> | <a href="monitoring">Monitoring</a></p>
<p>Status: <a href="notice?scode=%25">All</a> | <a href="notice?scode=00">00</a> | <a href="notice?scode=01">01</a> |
	<a href="notice?scode=02">02</a> | <a href="notice?scode=03">03</a></p>
<table>
	<tr>
		<th><a href="notice?sort=0&amp;order=${sortOrder}">Project ID</a></th>
		<th><a href="notice?sort=1&amp;order=${sortOrder}">Project Name</a></th>
		<th><a href="notice?sort=2&amp;order=${sortOrder}">Project Status</a>
			(<a href="notice?sort=3&amp;order=${sortOrder}">code</a>)</th>
		<th>Document Status</th>
		<th><a href="notice?sort=4&amp;order=${sortOrder}">Modified Date</a></th>
	</tr>
	${projectInfo}
</table>
<form method="post" action="notice">
	${empty param.sort ? '' : '<input type="hidden" name="sort" value="' += param.sort += '" />'}
	${sortOrder eq 'ASC' ? '<input type="hidden" name="order" value="DESC" />' : ''}
	${empty param.scode ? '' : '<input type="hidden" name="scode" value="' += param.scode.replace('"', '&quot;') += '" />'}
	<input type="hidden" name="page" value="${currentPage}" />
	Page ${currentPage} of ${numPages} ${previousButton} ${nextButton}
</form>
<form method="post" action="logout">
	<input type="submit" value="Logout" />
</form>
</body>
</html>
