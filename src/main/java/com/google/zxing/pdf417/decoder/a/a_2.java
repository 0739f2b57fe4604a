/*
 * Corrects errors in an array of codewords in place, using arithmetic from the ModulusGF instance
 * held in field a. The public method fills one syndrome slot per error-correction codeword and
 * returns 0 at once when every slot is zero. Otherwise it passes the syndrome to the
 * Euclidean-style method, which returns the locator and evaluator polynomials. The root-search
 * method turns the locator into error locations, the magnitude method computes a value for each
 * location, and each value is folded into the received entry at the matching position.
 */
package com.google.zxing.pdf417.decoder.a;

import com.google.zxing.ChecksumException;

public final class a_2 {
    private final ModulusGF a = ModulusGF.a;

    // Corrects the received codewords in place and returns the number of corrected errors.
    public int a(int[] received, int numECCodewords, int[] erasures)
            throws ChecksumException {

        ModulusPoly poly = new ModulusPoly(a, received);

        int[] syndromeCoefficients = new int[numECCodewords];

        boolean dataMatrix = false;

        // Slots fill in reverse: for numECCodewords = 4, i3 runs 4, 3, 2, 1 and writes indexes 0,
        // 1, 2, 3, so slot 0 holds the value for the highest i3. The dataMatrix flag only records
        // whether any slot came out nonzero.
        for (int i3 = numECCodewords; i3 > 0; i3--) {
            int eval = poly.a(a.a(i3));

            syndromeCoefficients[numECCodewords - i3] = eval;

            if (eval != 0) {
                dataMatrix = true;
            }

        }

        if (!dataMatrix) {
            return 0;
        }

        ModulusPoly knownErrors = a.a();

        int numErasures;

        if (erasures != null) {
            for (int erasure : erasures) {
                numErasures = a.a(received.length - 1 - erasure);

                knownErrors = knownErrors.b(new ModulusPoly(a, new int[]{
                        a.d(0, numErasures),
                        1}));
            }
        }

        ModulusPoly syndrome = new ModulusPoly(a, syndromeCoefficients);

        ModulusPoly[] sigmaOmega = a(a.b(numECCodewords, 1),
                syndrome, numECCodewords);

        ModulusPoly sigma = sigmaOmega[0];

        ModulusPoly omega = sigmaOmega[1];

        int[] errorLocations = a(sigma);

        int[] errorMagnitudes = a(omega, sigma, errorLocations);

        for (int i = 0; i < errorLocations.length; i++) {
            // Positions count back from the end of received: with 10 codewords and a.c giving 3,
            // index 6 is changed. A result larger than the last index gives a negative position,
            // which raises ChecksumException before any array write.
            int position = received.length - 1 - a.c(errorLocations[i]);

            if (position < 0) {
                throw ChecksumException.getChecksumInstance();
            }

            received[position] = a.d(received[position], errorMagnitudes[i]);
        }

        return errorLocations.length;

    }

    // Finds the roots of the error locator polynomial.
    private int[] a(ModulusPoly errorLocator)
            throws ChecksumException {

        int numErrors = errorLocator.b();

        int[] result = new int[numErrors];

        int e = 0;

        // The scan stops as soon as numErrors roots are found. If it reaches a.b() first, e stays
        // below numErrors and the check below rejects the codewords.
        for (int i = 1; i < a.b() && e < numErrors; i++) {

            if (errorLocator.a(i) == 0) {

                result[e] = a.b(i);

                e++;

            }

        }

        if (e != numErrors) {
            throw ChecksumException.getChecksumInstance();
        }

        return result;

    }

    // Computes the error values at the given locations from the evaluator and the locator's derivative.
    private int[] a(ModulusPoly errorEvaluator,
                    ModulusPoly errorLocator,
                    int[] errorLocations) {

        int errorLocatorDegree = errorLocator.b();

        int[] formalDerivativeCoefficients = new int[errorLocatorDegree];

        // Coefficients are stored highest first: for degree 2, i = 1 writes index 1 and i = 2
        // writes index 0.
        for (int i = 1; i <= errorLocatorDegree; i++) {

            formalDerivativeCoefficients[errorLocatorDegree - i] =
                    a.c(i, errorLocator.b(i));

        }

        ModulusPoly formalDerivative = new ModulusPoly(a, formalDerivativeCoefficients);

        int s = errorLocations.length;

        int[] result = new int[s];

        for (int i = 0; i < s; i++) {

            int xiInverse = a.b(errorLocations[i]);

            int numerator = a.d(0, errorEvaluator.a(xiInverse));

            int denominator = a.b(formalDerivative.a(xiInverse));

            result[i] = a.c(numerator, denominator);

        }

        return result;

    }

    // Extended Euclidean algorithm yielding the error locator and error evaluator polynomials.
    private ModulusPoly[] a(ModulusPoly rA, ModulusPoly rB, int R)
            throws ChecksumException {

        // The swap puts the operand whose b() is larger or equal into rA before the loop starts
        // rotating them.
        if (rA.b() < rB.b()) {

            ModulusPoly temp = rB;

            rB = rA;

            rA = temp;

        }

        ModulusPoly tCur = a.c();

        ModulusPoly tNext = a.a();

        ModulusPoly r_2i;

        while (true) {
            r_2i = rB;

            rB = rA;

            rA = r_2i;

            ModulusPoly tCurNext = tCur;

            tCur = tNext;

            // R / 2 is integer division, so R = 5 gives a bound of 2. The loop stops at the first
            // rA whose b() falls below the bound. An rA for which c() is true while still at or
            // above the bound raises ChecksumException.
            if (rA.b() >= R / 2) {

                if (rA.c()) {
                    throw ChecksumException.getChecksumInstance();
                }

                ModulusPoly quotient = a.c();

                int leadingTerm = rA.b(rA.b());

                int leadingTermInverse = a.b(leadingTerm);

                while (rB.b() >= rA.b() && !rB.c()) {

                    int degreeDifference = rB.b() - rA.b();

                    int scale = a.c(rB.b(rB.b()),
                            leadingTermInverse);

                    quotient = quotient.a(a.b(degreeDifference, scale));

                    rB = rB.c(rA.a(degreeDifference, scale));

                }

                tNext = quotient.b(tCur).c(tCurNext).d();

            } else {
                break;
            }

        }

        // Both results are scaled by a.b of the constant term of tCur, and a zero constant term is
        // rejected before that scaling.
        int sigmaTildeAtZero = tCur.b(0);

        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getChecksumInstance();
        }

        int inverse = a.b(sigmaTildeAtZero);

        return new ModulusPoly[]{tCur.c(inverse), rA.c(inverse)};

    }

}
