// Stand-in for j.a_2, the map type that AbstractMenuWrapper caches its wrappers in:
// it is androidx.collection.SimpleArrayMap under this name.
package j;

import androidx.collection.SimpleArrayMap;

public class a_2<K, V> extends SimpleArrayMap<K, V>
{
}
