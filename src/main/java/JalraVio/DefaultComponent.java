package JalraVio;

/**
 * Plain subclass of the base component without additional behaviour.
 */
class DefaultComponent extends BaseComponent {
  // NO OP
}
