/*
 * Turns an element into text when kind is 0, with the collection itself shown as a placeholder;
 * any other kind unwraps a ResultWrapper argument, passes a fresh wrapper to the stored callback
 * and returns the unit value.
 */
package unnamed;

public final class MappingFunction implements Func {
    public final int kind;
    public final Object target;

    public MappingFunction(int kind, Object o) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public Object invoke(Object o) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Identity check, not equals, so only the very collection object is replaced by
                // the placeholder text.
                return o == (CollectionBase) target ? "(this Collection)" : String.valueOf(o);
            default:
            {
                Func callback = (Func) target;
                ResultWrapper result = (ResultWrapper) o;
                callback.invoke(new ResultWrapper(result.value));
                return UnitValue.INSTANCE;
            }
        }
    }
}
