<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS</title></head>
<body>
<p>${message}</p>
<p><a href="home">Home</a></p>
</body>
</html>
