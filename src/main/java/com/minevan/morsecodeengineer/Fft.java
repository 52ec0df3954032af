package com.minevan.morsecodeengineer;

public class Fft
{
    int size; // size of the FFT
    int log2Size; // Converting Size to Log 2

    double[] cosTable; // Cosine Table
    double[] sinTable; // Sine Table

    /* Instantiating the FFT constructor */
    public Fft(int size)
    {
        // Storing the size of the FFT
        this.size = size;

        // Converting the size to logarithmic base 2 value
        this.log2Size = (int) (Math.log(size) / Math.log(2));

        // checking if provided size of the FFT is a power of 2 or not
        if(size != (1 << log2Size))
            throw new RuntimeException("FFT length must be power of 2");

        cosTable = new double[size / 2]; // half of the size of Cosine Table
        sinTable = new double[size / 2]; // half of the size of Sine Table

        // twiddle factors for the first half of the unit circle
        for(int i = 0; i < size / 2; i++)
        {
            cosTable[i] = Math.cos(-2 * Math.PI * i / size);
            sinTable[i] = Math.sin(-2 * Math.PI * i / size);
        }
    }

    /* In-place FFT of the passed arrays */
    public void transform(double[] re, double[] im)
    {
        int i, j, k, n1, n2, a;
        double c, s, t1, t2;
        j = 0; // index of the bit reversed Sample
        n2 = size / 2;

        // Bit Reversal Code
        for (i = 1; i < size - 1; i++)
        {
            n1 = n2;

            while(j >= n1)
            {
                j = j - n1;
                n1 = n1 / 2; // dividing by 2
            }

            j = j + n1; // bit reversed index

            // Swapping only when i < j exchanges each pair once instead of twice.
            if(i < j)
            {
                t1 = re[i];
                re[i] = re[j];
                re[j] = t1;
                t1 = im[i];
                im[i] = im[j];
                im[j] = t1;
            }
        }

        n2 = 1; // butterfly span

        for(i = 0; i < log2Size; i++)
        {
            n1 = n2;
            n2 = n2 + n2;
            a = 0;

            for(j = 0; j < n1; j++)
            {
                c = cosTable[a]; // holding Cos data
                s = sinTable[a]; // holding Sin data
                // Stride through the twiddle table halves each stage: for size 8, stage 0 steps 4,
                // stage 1 steps 2.
                a = a + (1 << (log2Size - i - 1));

                for(k = j; k < size; k = k + n2)
                {
                    t1 = c * re[k + n1] - s * im[k + n1];
                    t2 = s * re[k + n1] + c * im[k + n1];
                    re[k + n1] = re[k] - t1;
                    im[k + n1] = im[k] - t2;
                    re[k] = re[k] + t1;
                    im[k] = im[k] + t2;
                }
            }
        }
    }
}
