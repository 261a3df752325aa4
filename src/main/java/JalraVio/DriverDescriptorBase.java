package JalraVio;

/**
 * Base of driver descriptors; each answers its driver's class name itself.
 */
public abstract class DriverDescriptorBase implements DriverDescriptor {
  public void setDriverClass( String driverClass ) {
  }
}
