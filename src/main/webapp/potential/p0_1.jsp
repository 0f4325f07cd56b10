<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - P0 Loss Report</title></head>
<body>
<h1>P0 Loss Report (1)</h1>
<%@ include file="p0_form.jspf" %>
</body>
</html>
