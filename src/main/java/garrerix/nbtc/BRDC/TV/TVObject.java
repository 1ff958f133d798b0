/*
 * Gives TV entries their own type, adding nothing to PlansObject.
 */
package garrerix.nbtc.BRDC.TV;

import garrerix.nbtc.BRDC.plan.PlansObject;

public class TVObject extends PlansObject {
}
