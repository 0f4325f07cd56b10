<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Discussion</title></head>
<body>
<h1>Discussion ${param.projectId}</h1>
<p><a href="projinfo?projectid=${param.projectId}">Project Info</a></p>
${postedComments}
<form action="submitComment" method="post">
	<input type="hidden" name="projectId" value="${param.projectId}" />
	<input type="hidden" name="userId" value="${param.userId}" />
	<textarea name="submitter" rows="3" cols="60"></textarea>
	<input type="submit" name="submitButton" value="Add Comment" />
</form>
</body>
</html>
