// Stand-in for Create: base of custom item renderers (nothing left abstract).
package com.simibubi.create.foundation.item.render;

public abstract class CustomRenderedItemModelRenderer {
}
