// Stand-in for q.c_2, the support submenu type that AbstractMenuWrapper wraps:
// it is androidx.core.internal.view.SupportSubMenu under this name.
package q;

import androidx.core.internal.view.SupportSubMenu;

public interface c_2 extends SupportSubMenu
{
}
