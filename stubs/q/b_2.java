// Stand-in for q.b_2, the support menu item type that AbstractMenuWrapper wraps:
// it is androidx.core.internal.view.SupportMenuItem under this name.
package q;

import androidx.core.internal.view.SupportMenuItem;

public interface b_2 extends SupportMenuItem
{
}
