package JalraVio;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example (runs against the stand-in Square server, so it lives beside it): starts the stand-in on a free
 * loopback port with a seed file (the first argument, else stubs/square-seed.json), opens a connection to it
 * and runs a few statements, printing the rows.
 */
public class SquareExample
{
	public static void main(String[] args) throws Exception
	{
		SquareStandInServer server = new SquareStandInServer(0, "example-token");
		server.seed(Files.readString(Paths.get(args.length > 0 ? args[0] : "stubs/square-seed.json")));
		server.start();
		try
		{
			DbConnection connection = new DbConnection();
			connection.setProperty("OAuthAccessToken", "example-token");
			connection.setProperty("BaseURL", server.getBaseUrl());
			connection.setProperty("PageSize", "2");
			String[] statements = {
				"SELECT * FROM Locations",
				"SELECT Id, LocationId, CreatedAt, MoneyAmount FROM Payments",
				"SELECT Id, MoneyAmount FROM Payments WHERE LocationId = 'L1' AND CreatedAt >= '2024-02-01'",
				"SELECT Id, State, LocationId FROM Orders WHERE LocationId IN ('L1', 'L2')",
				"INSERT INTO Customers (GivenName, FamilyName, EmailAddress) VALUES ('Ann', 'Lee', 'ann@example.com')",
				"UPDATE Customers SET Note = 'VIP' WHERE Id = 'C1'",
				"INSERT INTO Customers#TEMP (GivenName) VALUES ('Cy')",
				"INSERT INTO Customers#TEMP (GivenName) VALUES ('Di')",
				"INSERT INTO Customers SELECT * FROM Customers#TEMP",
				"SELECT Id, GivenName, Note FROM Customers"
			};
			for(String sql : statements)
			{
				System.out.println(sql);
				for(ValueMap row : SqlExecutor.executeQuery(sql, connection))
				{
					System.out.println("  " + row.copyValues());
				}
			}
		}
		finally
		{
			server.stop();
		}
	}
}
