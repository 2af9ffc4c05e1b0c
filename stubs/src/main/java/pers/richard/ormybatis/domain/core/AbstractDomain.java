// Stand-in for the ormybatis library's AbstractDomain, which no registry serves: only the member
// that this project calls, written from its callers.
package pers.richard.ormybatis.domain.core;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDomain {

    /**
     * The object's readable bean properties by name, "class" left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
                if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                    map.put(pd.getName(), pd.getReadMethod().invoke(this));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
