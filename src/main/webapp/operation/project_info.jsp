<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Project Info</title></head>
<body>
<h1>Project ${ProjectID}</h1>
<p><a href="notice">Notice Board</a> | ${BGLink} | <a href="scope?projectid=${ProjectID}">Scope</a> |
	<a href="submitComment?projectId=${ProjectID}&amp;userId=${userID}">Discussion</a></p>
<form method="post" action="projinfo">
	<input type="hidden" name="projectid" value="${ProjectID}" />
	<table>
		<tr><td>Project Name</td><td><input type="text" name="projectName" value="${ProjectName}" /></td></tr>
		<tr><td>Client</td><td>${Client}</td></tr>
		<tr><td>Lead Firm</td><td><input type="text" name="leadCompany" value="${LeadID}" /></td></tr>
		<tr><td>PM</td><td>${PMID}</td></tr>
		<tr><td>PD</td><td>${PDID}</td></tr>
		<tr><td>PFO</td><td>${PFOID}</td></tr>
		<tr><td>Contract Start Date</td><td><input type="text" name="conStartDate" value="${CSDate}" /></td></tr>
		<tr><td>Contract End Date</td><td><input type="text" name="conEndDate" value="${CEDate}" /></td></tr>
		<tr><td>Actual Start Date</td><td><input type="text" name="actualStartDate" value="${ASDate}" /></td></tr>
		<tr><td>Actual End Date</td><td><input type="text" name="actualEndDate" value="${AEDate}" /></td></tr>
		<tr><td>Duration (days)</td><td>${Duration}</td></tr>
	</table>
	<input type="submit" name="submit" value="Save" />
</form>
</body>
</html>
