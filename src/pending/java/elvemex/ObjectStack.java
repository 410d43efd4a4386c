/*
 * Stack of Recyclable items. Push and pop pass through to a java.util.Stack, and clear recycles
 * every held item, from first pushed to last, before emptying the stack.
 */
package elvemex;

import java.util.Stack;

public class ObjectStack{

    public Stack<Recyclable> items = new Stack<>();

    /**
     * Throws EmptyStackException when nothing is held.
     */
    public Recyclable pop(){
        return items.pop();
    }

    public void push(Recyclable item){
        items.push(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear(){
        if (isEmpty()){
            return;
        }
        for (Recyclable element : items){
            element.recycle();
        }
        items.clear();
    }
}
