package com.lanlenix.core.util.crypt.coder;

/**
 * Rijndael block cipher (encryption) for blocks and keys of 4 to 32 bytes in steps of 4, as its
 * specification describes it. A 16-byte block is AES.
 */
public class Rijndael {

	private static final int[] SBOX = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int inverse = 0;
			for (int j = 1; i != 0 && j < 256; j++) {
				if (mul(i, j) == 1) {
					inverse = j;
					break;
				}
			}
			int s = inverse;
			for (int k = 1; k <= 4; k++) {
				s ^= ((inverse << k) | (inverse >>> (8 - k))) & 0xFF;
			}
			SBOX[i] = s ^ 0x63;
		}
	}

	/** Number of 32-bit columns of a block. */
	private final int nb;

	private final int rounds;

	/** Round keys, one column of four bytes each. */
	private final int[][] roundKeys;

	private final int[] shifts;

	/**
	 * @param key
	 *            cipher key.
	 * @param blockSize
	 *            block length in bytes.
	 */
	public Rijndael(byte[] key, int blockSize) {
		nb = blockSize / 4;
		int nk = key.length / 4;
		rounds = Math.max(nk, nb) + 6;
		shifts = (nb == 8) ? new int[] { 0, 1, 3, 4 } : new int[] { 0, 1, 2, 3 };

		roundKeys = new int[nb * (rounds + 1)][4];
		int rcon = 1;
		for (int i = 0; i < roundKeys.length; i++) {
			if (i < nk) {
				for (int r = 0; r < 4; r++) {
					roundKeys[i][r] = key[4 * i + r] & 0xFF;
				}
				continue;
			}
			int[] t = roundKeys[i - 1].clone();
			if (i % nk == 0) {
				t = new int[] { SBOX[t[1]] ^ rcon, SBOX[t[2]], SBOX[t[3]], SBOX[t[0]] };
				rcon = mul(rcon, 2);
			} else if (nk > 6 && i % nk == 4) {
				for (int r = 0; r < 4; r++) {
					t[r] = SBOX[t[r]];
				}
			}
			for (int r = 0; r < 4; r++) {
				roundKeys[i][r] = roundKeys[i - nk][r] ^ t[r];
			}
		}
	}

	/**
	 * Encrypts one block.
	 */
	public void blockEncrypt(byte[] in, int inOff, byte[] out, int outOff) {
		int[][] state = new int[4][nb];
		for (int c = 0; c < nb; c++) {
			for (int r = 0; r < 4; r++) {
				state[r][c] = in[inOff + 4 * c + r] & 0xFF;
			}
		}
		addRoundKey(state, 0);
		for (int round = 1; round <= rounds; round++) {
			int[][] shifted = new int[4][nb];
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < nb; c++) {
					shifted[r][c] = SBOX[state[r][(c + shifts[r]) % nb]];
				}
			}
			state = shifted;
			if (round != rounds) {
				for (int c = 0; c < nb; c++) {
					int a0 = state[0][c], a1 = state[1][c], a2 = state[2][c], a3 = state[3][c];
					state[0][c] = mul(a0, 2) ^ mul(a1, 3) ^ a2 ^ a3;
					state[1][c] = a0 ^ mul(a1, 2) ^ mul(a2, 3) ^ a3;
					state[2][c] = a0 ^ a1 ^ mul(a2, 2) ^ mul(a3, 3);
					state[3][c] = mul(a0, 3) ^ a1 ^ a2 ^ mul(a3, 2);
				}
			}
			addRoundKey(state, round);
		}
		for (int c = 0; c < nb; c++) {
			for (int r = 0; r < 4; r++) {
				out[outOff + 4 * c + r] = (byte) state[r][c];
			}
		}
	}

	private void addRoundKey(int[][] state, int round) {
		for (int c = 0; c < nb; c++) {
			for (int r = 0; r < 4; r++) {
				state[r][c] ^= roundKeys[round * nb + c][r];
			}
		}
	}

	/** Multiplication in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1. */
	private static int mul(int a, int b) {
		int p = 0;
		while (b != 0) {
			if ((b & 1) != 0) {
				p ^= a;
			}
			a = ((a << 1) ^ (((a & 0x80) != 0) ? 0x11B : 0)) & 0xFF;
			b >>>= 1;
		}
		return p;
	}
}
