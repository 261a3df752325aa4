package JalraVio;

import java.io.IOException;

/**
 * Decodes an LZMA stream into a dictionary buffer using a shared range decoder. decode fills the
 * dictionary until it has no space left. At each step it chooses between a literal byte and a
 * match, whose length and distance come from the length decoders and the distance trees. Matched
 * bytes are copied by dictionary.repeat at the distance in reps[0]. The state and the reps history
 * inherited from LzmaCoderBase are shared with the inner decoders, so each decoded symbol changes
 * the context for the next one.
 */
public final class LzmaDecoder extends LzmaCoderBase {
    public final DictionaryBuffer dictionary;
    public final RangeDecoder     rangeDecoder;

    private final LiteralDecoder  literalDecoder;
    private final MatchLenDecoder matchLenDecoder = new MatchLenDecoder();
    private final MatchLenDecoder repLenDecoder   = new MatchLenDecoder();

    public LzmaDecoder( DictionaryBuffer dictionary, RangeDecoder rd, int lc, int lp, int pb ) {
        super( pb );

        this.dictionary = dictionary;
        this.rangeDecoder = rd;

        this.literalDecoder = new LiteralDecoder( lc, lp );

        // Brings the inherited models and the three inner decoders to their start state before any
        // decode call.
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        literalDecoder.reset();
        matchLenDecoder.reset();
        repLenDecoder.reset();
    }

    public void decode() throws IOException {
        dictionary.prepare();

        while ( dictionary.hasSpace() ) {
            // posMask keeps the low bits of the position, which select the probability slot for
            // the match flag and for the lengths.
            int posState = dictionary.getPosition() & posMask;
    
            if ( rangeDecoder.decodeBit( this.isMatch[this.state.get()], posState) == 0 ) {
                literalDecoder.decode();
            } else {
                int len;
                if ( rangeDecoder.decodeBit( this.isRep, this.state.get()) == 0 ) {
                    len = decodeMatch( posState );
                } else {
                    len = decodeRepMatch( posState );
                }
                // New matches and repeated matches both leave their distance in reps[0] before
                // this copy.
                dictionary.repeat( reps[0], len );
            }
        }

        rangeDecoder.normalize();

        // After the dictionary fills, the range decoder must report that it has finished;
        // otherwise the input is treated as corrupt.
        if ( !rangeDecoder.isFinished() )
            throw new CorruptedDataException();
    }

    private int decodeMatch( int posState ) throws IOException {
        this.state.updateMatch();

        // The distance history shifts down one place and drops the old reps[3], making room for
        // the new distance in reps[0].
        reps[3] = reps[2];
        reps[2] = reps[1];
        reps[1] = reps[0];
    
        int len = matchLenDecoder.decode(posState);
        // The distance slot tree is chosen by the length state, so short matches and long matches
        // use separate models.
        int posSlot = rangeDecoder.decodeBitTree(distSlots[getDistState(len)]);
    
        if ( posSlot < 4 ) {
            reps[0] = posSlot;
        } else {
            // Example: posSlot 6 gives 2 extra bits and a base of (2|0)<<2 = 8, so the distance is
            // 8 to 11; posSlot 7 gives a base of 12.
            int numDirectBits = (posSlot >> 1) - 1;
            reps[0] = ((2 | (posSlot & 1)) << numDirectBits);
            if ( posSlot < 14 ) {
                reps[0] |= rangeDecoder.decodeReverseBitTree(distSpecial[posSlot - 4]);
            } else {
                // From slot 14 on, the middle bits are read directly without models and the lowest
                // four bits come from the align tree; slot 14 has 6 extra bits, of which 2 are
                // direct and 4 are aligned.
                reps[0] |= rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4;
                reps[0] |= rangeDecoder.decodeReverseBitTree(distAlign);
            }
        }

        return len;
    }

    private int decodeRepMatch( int posState ) throws IOException {
        // A zero bit reuses reps[0]; a further zero bit means a one-byte short repeat that leaves
        // the history untouched.
        if ( rangeDecoder.decodeBit(isRep0, this.state.get()) == 0 ) {
            if ( rangeDecoder.decodeBit(this.isRep0Long[this.state.get()], posState ) == 0 ) {
                this.state.updateShortRep();
                return 1;
            }
        } else {
            int distance;

            // The chosen older distance moves to the front, and the distances ahead of it shift
            // back one place; for rep1 only reps[0] and reps[1] swap.
            if ( rangeDecoder.decodeBit(isRep1, this.state.get()) == 0 ) {
                distance = reps[1];
            } else {
                if ( rangeDecoder.decodeBit(isRep2, this.state.get()) == 0 ) {
                    distance = reps[2];
                } else {
                    distance = reps[3];
                    reps[3] = reps[2];
                }
                reps[2] = reps[1];
            }
            reps[1] = reps[0];
            reps[0] = distance;
        }

        this.state.updateLongRep();
        return repLenDecoder.decode(posState);
    }

    class MatchLenDecoder extends LzmaCoderBase.LengthCoder {
        private MatchLenDecoder() {
            super();
        }

        int decode( int posState ) throws IOException {
            // Lengths fall into three bands. The low tree gives the first 8 values from
            // MATCH_LEN_MIN, the mid tree gives the next 8, and the high tree gives the rest, so a
            // mid result of 3 means MATCH_LEN_MIN + 11.
            if ( rangeDecoder.decodeBit(this.choice, 0) == 0 ) {
                return (MATCH_LEN_MIN + rangeDecoder.decodeBitTree(low[posState]));
            }

            if ( rangeDecoder.decodeBit(this.choice, 1) == 0 ) {
                return (MATCH_LEN_MIN + 8 + rangeDecoder.decodeBitTree(mid[posState]));
            }

            return (MATCH_LEN_MIN + 8 + 8 + rangeDecoder.decodeBitTree(this.high));
        }
    }

    class LiteralDecoder extends LzmaCoderBase.LiteralCoder {
        LiteralSubDecoder[] subDecoders;

        LiteralDecoder( int lc, int lp ) {
            super( lc, lp );
            // There is one sub-decoder for each combination of lc context bits and lp position
            // bits; lc 3 with lp 0 gives 8 sub-decoders.
            subDecoders = new LiteralSubDecoder[ 1<<(lc + lp) ];

            for ( int i = 0; i < subDecoders.length; i++ ) {
                subDecoders[i] = new LiteralSubDecoder();
            }
        }

        void reset() {
            for ( int i = 0; i < subDecoders.length; i++ ) {
                subDecoders[i].reset();
            }
        }

        void decode() throws IOException {
            // The sub-decoder is picked from the byte returned by getByte(0) and the current
            // position.
            int si = getSubcoderIndex(dictionary.getByte( 0 ), dictionary.getPosition() );
            subDecoders[si].decode();
        }

        class LiteralSubDecoder extends LzmaCoderBase.LiteralCoder.LiteralSubcoder {
            private LiteralSubDecoder() {
                super();
            }

            void decode() throws IOException {
                int symbol = 1;
                
                // After a literal, the eight bits are decoded as a plain binary tree; symbol
                // starts at 1 and reaches at least 0x100 after eight bits.
                if ( state.isLiteral() ) {
                    do {
                        symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
                    } while ( symbol < 0x100 );
                } else {
                    // After a match, each bit is predicted from the matching bit of the byte at
                    // reps[0]. Once a decoded bit differs, offset drops to zero and the remaining
                    // bits use plain contexts.
                    int matchByte = dictionary.getByte( reps[0] );
                    int offset = 0x100;
                    do {
                        matchByte <<= 1;
                        int matchBit = matchByte & offset;
                        int bit = rangeDecoder.decodeBit(probs, offset + matchBit + symbol );
                        symbol = (symbol << 1) | bit;
                        offset &= ~matchBit ^ (0 - bit);
                    } while ( symbol < 0x100 );
                }

                // The low 8 bits of symbol form the byte, and the cast drops the leading 1 bit.
                dictionary.putByte( (byte)symbol );
                state.updateLiteral();
            }
        }
    }
}
