package JalraVio;

// What an operator gives for a processed row (null when it gives nothing).
public class Result
{
}
