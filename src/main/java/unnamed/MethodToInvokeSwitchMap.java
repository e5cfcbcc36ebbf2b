/*
 * Gives each MessageMethod constant a fixed number from 1 to 8, indexed by ordinal, so a switch
 * can branch on these numbers. Slots not listed stay 0. Each store sits in its own
 * NoSuchFieldError catch, so a constant missing at runtime leaves only its slot at 0 and does not
 * stop class initialization.
 */
package unnamed;

public abstract class MethodToInvokeSwitchMap
{
    /**
     * Sized to the current number of constants, so every ordinal has a slot.
     */
    public static final int[] methodMap = new int[MessageMethod.values().length];

    static
    {
        try {
            methodMap[MessageMethod.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.IS_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.MAKE_IMMUTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.NEW_BUILDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.VISIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.MERGE_FROM_STREAM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.GET_DEFAULT_INSTANCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            methodMap[MessageMethod.GET_PARSER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
