<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P0 Loss Report</title></head>
<body>
<h1>P0 Loss Report (2)</h1>
<%@ include file="p0_form.jspf" %>
<h2>Comments</h2>
${comments}
</body>
</html>
