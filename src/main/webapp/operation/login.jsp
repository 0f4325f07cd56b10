<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>PMS - Login</title></head>
<body>
<h1>PMS</h1>
${message}
<form method="post" action="login">
	<label>User ID</label> <input type="text" name="userid" />
	<input type="submit" value="Login" />
</form>
</body>
</html>
