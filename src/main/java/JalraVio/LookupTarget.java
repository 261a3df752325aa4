package JalraVio;

// An expression whose value a LookupExpression reads instead of computing it again.
public interface LookupTarget
{
}
