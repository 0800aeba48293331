// Stand-in for the ad mediation code's ad parameters.
package ads;

public class AdParams {

	public String tag;

	public AdParams(String tag) {
		this.tag = tag;
	}
}
