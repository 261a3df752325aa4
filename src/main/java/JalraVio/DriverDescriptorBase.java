package JalraVio;

/**
 * Base of driver descriptors: holds the driver's class name.
 */
public abstract class DriverDescriptorBase implements DriverDescriptor {
  private String driverClass;

  public void setDriverClass( String driverClass ) {
    this.driverClass = driverClass;
  }

  @Override
  public String getDriverClass() {
    return driverClass;
  }
}
