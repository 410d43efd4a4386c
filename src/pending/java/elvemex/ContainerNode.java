/*
 * Tree node that owns an ordered list of child Widgets and passes position, layout and
 * configuration down to them. Parent links are kept in step by addChild and removeChild.
 * findRootNode walks these links upward. layout stops descending at nested RootNode children,
 * while refreshRecursive reaches every container child.
 */
package elvemex;

import java.util.ArrayList;

public class ContainerNode extends Widget {

    protected ArrayList<Widget> children = new ArrayList<>();
    
    /**
     * The child list is cleared before the superclass detaches this node; the children's parent
     * links are left as they are.
     */
    @Override
    public void onDetach() {
        children.clear();
        super.onDetach();
    }
    
    /**
     * A child that already has a parent must have a ContainerNode parent, because of the cast. The
     * child is appended first and then removed from its old parent. Re-adding a child that is
     * already here therefore drops its earlier entry and moves it to the end.
     */
    public void addChild(Widget child) {
        children.add(child);
        if(child.getParent() != null) {
            ((ContainerNode) child.getParent()).removeChild(child);
        }
        child.setParent(this);
    }

    /**
     * Removes only the first matching entry and always clears the child's parent link.
     */
    public void removeChild(Widget child) {
        children.remove(child);
        child.setParent((Widget)null);
    }
    
    /**
     * Walks every ancestor to the top and keeps the last RootNode it meets, so the outermost
     * RootNode wins. If no ancestor is a RootNode, the result is this node when it is one,
     * otherwise null.
     */
    public RootNode findRootNode() {
        Widget parent = getParent();
        RootNode result = (this instanceof RootNode) ? (RootNode)this : null;
        while(parent != null) {
            Widget next = parent.getParent();
            if(parent instanceof RootNode) {
                result = (RootNode)parent;
            }
            parent = next;
        }
        return result;
    }
    
    /**
     * Every child receives this node's left and top as read after super.setDimensions, so all
     * children share the same position.
     */
    @Override
    public void setDimensions(int left, int top) {
        super.setDimensions(left, top);
        int childrenCount = children.size();
        for(int i = 0; i < childrenCount; i++) {
            Widget child = children.get(i);
            child.setDimensions(getLeft(), getTop());
        }
    }

    /**
     * Nested RootNode children get the position but are not laid out here, so layout stops at a
     * RootNode boundary.
     */
    @Override
    public void layout() {
        super.layout();
        if(children == null)
            return;
        int childrenCount = children.size();
        for(int i = 0; i < childrenCount; i++) {
            Widget child = children.get(i);
            child.setDimensions(getLeft(), getTop());
            if(!(child instanceof RootNode)) {
                child.layout();
            }
        }
    }

    /**
     * This recurses into every ContainerNode child, including RootNode ones. A nested non-RootNode
     * container is therefore laid out once by its parent's layout() and again by its own
     * refreshRecursive.
     */
    public void refreshRecursive() {
        layout();
        if(children == null)
            return;
        int childrenCount = children.size();
        for(int i = 0;i < childrenCount; i++) {
            Widget w = children.get(i);
            if(w instanceof ContainerNode) {
                ((ContainerNode)w).refreshRecursive();
            }
        }
    }
    
    /**
     * The config goes to every direct child, and container children pass it on to their own
     * children in turn.
     */
    @Override
    public void applyConfig(LayoutConfig config) {
        super.applyConfig(config);
        int childrenCount = children.size();
        for(int i = 0;i < childrenCount; i++) {
            Widget w = children.get(i);
            w.applyConfig(config);
        }
    }

    /**
     * Drops all children without clearing their parent links, so each child still reports this
     * node as its parent.
     */
    public void clearChildren() {
        this.children.clear();
    }
}
