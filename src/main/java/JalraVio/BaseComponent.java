package JalraVio;

/**
 * Base of components.
 */
class BaseComponent {
}
