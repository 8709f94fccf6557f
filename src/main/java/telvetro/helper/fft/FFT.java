package telvetro.helper.fft;

/**
 * Compute the FFT of x[], assuming its length is a power of 2, using Cooley-Tukey algorithm
 * and a precomputed table of twiddle factors.
 */
public class FFT {
	int n, m;

	// Lookup tables.  Only need to recompute when size of FFT changes.
	double[] cos;
	double[] sin;
	// --------------------------------------------------------------------
	/**
	 * Construction
	 * compute cos and sin table, twiddle factors
	 * @param n	: FFT length 
	 */
	public FFT(int n) {
		this.n = n;
		// For example, n 1024 gives m 10. Any n whose rounded-down log2 does not reproduce it
		// fails the check below.
		this.m = (int) (Math.log(n) / Math.log(2));

		// Make sure n is a power of 2
		if (n != (1 << m)) {
			System.out.println("FFT length must be power of 2");
			throw new RuntimeException("FFT length must be power of 2");
		}

		// precompute tables
		cos = new double[n / 2];
		sin = new double[n / 2];
		// Only n/2 twiddles are needed, because the stage index tableIndex never reaches n/2.
		for (int i = 0; i < n / 2; i++) {
			cos[i] = Math.cos(-2 * Math.PI * i / n);
			sin[i] = Math.sin(-2 * Math.PI * i / n);
		}
	}

	/** 
	 * Calculate fft in place
	 * @param real : input sample, after calcualte, means  real
	 * @param imag : after calculate, means imaginary
	 */
	public void fft(double[] real, double[] imag) {
		int i, k;

		// bit reverse
		int j = 0;
		int n2 = n / 2;
		// j tracks the bit-reversed value of i. For n 8, 1 pairs with 4 and 3 with 6. The i < j
		// test swaps each pair once.
		for (i = 1; i < n - 1; i++) { 
			for (k = n2; j >= k; k /= 2) {
				j -= k;	// j=j-k
			}
			j += k;
			if (i < j) {
				double temp = real[i];
				real[i] = real[j];
				real[j] = temp;
				temp = imag[i];
				imag[i] = imag[j];
				imag[j] = temp;
			}
		}

		// FFT
		int butterflyDistance = 1;
		for (int counter = 0; counter < m; counter++) {

			int halfButterflyDistance = butterflyDistance;
			butterflyDistance *= 2;
			// all butterflies have the same twiddle factor.
			int tableIndex = 0; 
			for (int mm = 0; mm < halfButterflyDistance; mm++) {
				double c = cos[tableIndex];
				double s = sin[tableIndex];
				// The stride halves every stage. The first stage uses only index 0, and the last
				// stage walks every entry.
				tableIndex += (1 << (m - counter - 1));

				for (i = mm; i < n; i += butterflyDistance) {
					k = i + halfButterflyDistance;
					double tempr = (c * real[k]) - (s * imag[k]);
					double tempi = (s * real[k]) + (c * imag[k]);
					real[k] = real[i] - tempr;
					imag[k] = imag[i] - tempi;
					real[i] += tempr;
					imag[i] += tempi;
				}
			}
		}
	}

}
