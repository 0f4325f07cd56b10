<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector" %>
<html>
<head><title>PMS - Contracts</title></head>
<body>
<h1>Contracts</h1>
<p><a href="home">Home</a></p>
<table>
	<tr><th>Number</th><th>Type</th><th>Name</th><th>Risk Level</th><th>File</th><th>Audit</th><th>Signed</th></tr>
<%
	Vector<?> contract = (Vector<?>) request.getAttribute("contract");
	for (int i = 0; contract != null && i + 7 <= contract.size(); i += 7) {
%>	<tr><% for (int j = 0; j < 7; j++) { %><td><%= contract.get(i + j) %></td><% } %></tr>
<%	} %>
</table>
</body>
</html>
