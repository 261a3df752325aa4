package JalraVio;

/**
 * Implementation of a Driver Descriptor for the jTDS Driver.
 *
 */
class JtdsDriverDescriptor extends DriverDescriptorBase {
  /**
   * default constructors.
   */
  public JtdsDriverDescriptor() {
    super();
    // The same class name is stored in the base so that base-class readers agree with the override
    // below.
    super.setDriverClass("net.sourceforge.jtds.jdbc.Driver");
  }

  @Override
  public String getDriverClass() {
    return "net.sourceforge.jtds.jdbc.Driver";
  }

  @Override
  public DriverDescriptor copy() {
    // Returns a fresh default instance. Settings made on this one are not carried over.
    return new JtdsDriverDescriptor();
  }
}
