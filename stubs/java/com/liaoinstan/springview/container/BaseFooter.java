// Stand-in for SpringView (com.liaoinstan.springview:library 1.x), which Maven Central does not serve:
// what SpringView asks of the view it shows below its list while it is pulled up.
package com.liaoinstan.springview.container;

public abstract class BaseFooter extends BaseHeader {
}
