package JalraVio;

public enum LiteralType {
    DATETIME
}
