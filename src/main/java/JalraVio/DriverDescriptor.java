package JalraVio;

/**
 * Describes a JDBC driver: its class name; copy() gives a new descriptor of the same kind.
 */
public interface DriverDescriptor {
  String getDriverClass();

  DriverDescriptor copy();
}
