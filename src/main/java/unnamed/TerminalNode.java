/*
 * Builds a node that completes on cancel and decides once, at construction, whether it handles
 * failures. After attachParent(null) it reads its parent handle with a volatile read. While each
 * handle is a ParentLink, it walks up through owner() and asks each ancestor's handlesFailure().
 * The first ancestor that answers true makes the flag true; reaching a handle that is not a
 * ParentLink leaves it false.
 */
package unnamed;

import sun.misc.Unsafe;

public class TerminalNode extends Node {
   public final boolean handlesFailure;

   public TerminalNode() {
      super(true);
      boolean handles = true;
      attachParent(null);
      Unsafe unsafe = UnsafeAccess.UNSAFE;
      long offset = Node.PARENT_HANDLE_OFFSET;
      ParentHandle handle = (ParentHandle)unsafe.getObjectVolatile(this, offset);
      LinkedNode parentNode;
      if(handle instanceof ParentLink) {
         parentNode = (ParentLink)handle;
      } else {
         parentNode = null;
      }

      // handles failures when any ancestor does
      if(parentNode != null) {
         Node parent = parentNode.owner();
         while(true) {
            if(parent.handlesFailure()) {
               this.handlesFailure = handles;
               return;
            }

            ParentHandle parentHandle = (ParentHandle)UnsafeAccess.UNSAFE.getObjectVolatile(parent, offset);
            LinkedNode nextNode;
            if(parentHandle instanceof ParentLink) {
               nextNode = (ParentLink)parentHandle;
            } else {
               nextNode = null;
            }

            if(nextNode == null) {
               break;
            }

            parent = nextNode.owner();
         }
      }

      handles = false;
      this.handlesFailure = handles;
   }

   @Override
   public final boolean handlesFailure() {
      return this.handlesFailure;
   }

   @Override
   public final boolean completesOnCancel() {
      return true;
   }
}
