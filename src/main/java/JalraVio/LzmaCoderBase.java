package JalraVio;

import java.util.Arrays;

/**
 * State, rep distances and probability model of LZMA, shared by its coders.
 */
public abstract class LzmaCoderBase {
    static final int STATES = 12;
    static final int POS_STATES_MAX = 1 << 4;
    static final int DIST_STATES = 4;
    static final int MATCH_LEN_MIN = 2;

    final int posMask;
    final State state = new State();
    final int[] reps = new int[4];

    final short[][] isMatch = new short[STATES][POS_STATES_MAX];
    final short[] isRep = new short[STATES];
    final short[] isRep0 = new short[STATES];
    final short[] isRep1 = new short[STATES];
    final short[] isRep2 = new short[STATES];
    final short[][] isRep0Long = new short[STATES][POS_STATES_MAX];
    final short[][] distSlots = new short[DIST_STATES][64];
    final short[][] distSpecial = new short[10][];
    final short[] distAlign = new short[16];

    LzmaCoderBase( int pb ) {
        posMask = (1 << pb) - 1;
        // dist slots 4..13 code their low (slot / 2 - 1) bits with a reverse bit tree of their own
        for ( int i = 0; i < distSpecial.length; i++ )
            distSpecial[i] = new short[1 << (((i + 4) >> 1) - 1)];
    }

    /** Sets every probability to one half. */
    static void initProbs( short[]... arrays ) {
        for ( short[] probs : arrays )
            Arrays.fill(probs, (short) 1024);
    }

    public void reset() {
        state.reset();
        Arrays.fill(reps, 0);
        initProbs(isRep, isRep0, isRep1, isRep2, distAlign);
        initProbs(isMatch);
        initProbs(isRep0Long);
        initProbs(distSlots);
        initProbs(distSpecial);
    }

    static int getDistState( int len ) {
        return len < DIST_STATES + MATCH_LEN_MIN ? len - MATCH_LEN_MIN : DIST_STATES - 1;
    }

    /** The 12 states: 0-6 after a literal, 7-11 after a match, long rep or short rep. */
    static final class State {
        private int value;

        void reset() {
            value = 0;
        }

        int get() {
            return value;
        }

        boolean isLiteral() {
            return value < 7;
        }

        void updateLiteral() {
            value = value < 4 ? 0 : value < 10 ? value - 3 : value - 6;
        }

        void updateMatch() {
            value = value < 7 ? 7 : 10;
        }

        void updateLongRep() {
            value = value < 7 ? 8 : 11;
        }

        void updateShortRep() {
            value = value < 7 ? 9 : 11;
        }
    }

    /** Probabilities of a match length: 2-9 (low), 10-17 (mid) per pos state, 18-273 (high). */
    static class LengthCoder {
        final short[] choice = new short[2];
        final short[][] low = new short[POS_STATES_MAX][8];
        final short[][] mid = new short[POS_STATES_MAX][8];
        final short[] high = new short[256];

        void reset() {
            initProbs(choice, high);
            initProbs(low);
            initProbs(mid);
        }
    }

    /** Chooses the literal subcoder from the previous byte's high lc bits and the position's low lp bits. */
    static class LiteralCoder {
        private final int lc;
        private final int literalPosMask;

        LiteralCoder( int lc, int lp ) {
            this.lc = lc;
            this.literalPosMask = (1 << lp) - 1;
        }

        final int getSubcoderIndex( int prevByte, int pos ) {
            return (prevByte >> (8 - lc)) + ((pos & literalPosMask) << lc);
        }

        static class LiteralSubcoder {
            final short[] probs = new short[0x300];

            void reset() {
                initProbs(probs);
            }
        }
    }
}
