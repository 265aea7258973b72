package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in game server's board (the game's server is not rebuilt): stones, captures, simple ko and suicide, the
 * moves in order (so a takeback replays them), the SGF the app reads, area counting and a nearest-stone estimate.
 * Colours are 1 black, 2 white; points are 1-based col (x, SGF's first letter) and row (y).
 */
public class GoBoard {
    public static final int BLACK = 1;
    public static final int WHITE = 2;

    /** One move: its colour, point (0, 0 for a pass) and the stones it took. */
    public static class Move {
        public final int color;
        public final int col;
        public final int row;
        public final int taken;

        Move(int color, int col, int row, int taken) {
            this.color = color;
            this.col = col;
            this.row = row;
            this.taken = taken;
        }

        public boolean isPass() {
            return col == 0;
        }
    }

    public final int size;
    private final int[][] points;
    /** Stones taken by black [1] and by white [2]. */
    private final int[] captures = new int[3];
    private final List<Move> moves = new ArrayList<>();
    private int koCol;
    private int koRow;

    public GoBoard(int size) {
        this.size = size;
        this.points = new int[size + 1][size + 1];
    }

    public static int other(int color) {
        return color == BLACK ? WHITE : BLACK;
    }

    public static String letter(int color) {
        return color == BLACK ? "B" : "W";
    }

    public int at(int col, int row) {
        return points[col][row];
    }

    public int captures(int color) {
        return captures[color];
    }

    public List<Move> moves() {
        return moves;
    }

    /** Stones on the board (passes not counted). */
    public int stoneMoves() {
        int n = 0;
        for (Move m : moves) {
            n += m.isPass() ? 0 : 1;
        }
        return n;
    }

    /** Whether the colour may play there: on the board, empty, not retaking a ko, not suicide. */
    public boolean legal(int color, int col, int row) {
        if (col < 1 || row < 1 || col > size || row > size || points[col][row] != 0) {
            return false;
        }
        if (col == koCol && row == koRow) {
            return false;
        }
        points[col][row] = color;
        boolean takes = false;
        for (int[] n : neighbours(col, row)) {
            if (points[n[0]][n[1]] == other(color) && liberties(n[0], n[1]) == 0) {
                takes = true;
            }
        }
        boolean alive = takes || liberties(col, row) > 0;
        points[col][row] = 0;
        return alive;
    }

    /** How many stones the move would take (the move must be legal). */
    public int wouldTake(int color, int col, int row) {
        points[col][row] = color;
        List<int[]> taken = new ArrayList<>();
        for (int[] n : neighbours(col, row)) {
            if (points[n[0]][n[1]] == other(color) && liberties(n[0], n[1]) == 0) {
                for (int[] s : group(n[0], n[1])) {
                    if (!contains(taken, s)) {
                        taken.add(s);
                    }
                }
            }
        }
        points[col][row] = 0;
        return taken.size();
    }

    /** Plays a legal move; returns the stones it took. */
    public int play(int color, int col, int row) {
        points[col][row] = color;
        List<int[]> taken = new ArrayList<>();
        for (int[] n : neighbours(col, row)) {
            if (points[n[0]][n[1]] == other(color) && liberties(n[0], n[1]) == 0) {
                for (int[] s : group(n[0], n[1])) {
                    if (!contains(taken, s)) {
                        taken.add(s);
                    }
                }
            }
        }
        for (int[] s : taken) {
            points[s[0]][s[1]] = 0;
        }
        captures[color] += taken.size();
        koCol = 0;
        koRow = 0;
        if (taken.size() == 1 && group(col, row).size() == 1 && liberties(col, row) == 1) {
            koCol = taken.get(0)[0];
            koRow = taken.get(0)[1];
        }
        moves.add(new Move(color, col, row, taken.size()));
        return taken.size();
    }

    public void pass(int color) {
        koCol = 0;
        koRow = 0;
        moves.add(new Move(color, 0, 0, 0));
    }

    /** Takes back the last n moves (replays the rest). */
    public void undo(int n) {
        List<Move> keep = new ArrayList<>(moves.subList(0, Math.max(0, moves.size() - n)));
        for (int[] column : points) {
            Arrays.fill(column, 0);
        }
        Arrays.fill(captures, 0);
        moves.clear();
        koCol = 0;
        koRow = 0;
        for (Move m : keep) {
            if (m.isPass()) {
                pass(m.color);
            } else {
                play(m.color, m.col, m.row);
            }
        }
    }

    /** The number of passes at the end of the moves. */
    public int passesInARow() {
        int n = 0;
        for (int i = moves.size() - 1; i >= 0 && moves.get(i).isPass(); i--) {
            n++;
        }
        return n;
    }

    public String sgf(String komi) {
        StringBuilder sgf = new StringBuilder("(;GM[1]FF[4]SZ[" + size + "]KM[" + komi + "]");
        for (Move m : moves) {
            sgf.append(';').append(letter(m.color)).append('[')
                    .append(m.isPass() ? "tt" : "" + (char) ('a' + m.col - 1) + (char) ('a' + m.row - 1)).append(']');
        }
        return sgf.append(')').toString();
    }

    public String hash() {
        return Integer.toHexString(Arrays.deepHashCode(points)) + "-" + moves.size();
    }

    /**
     * Area counting: each point black owns (its stone, or an empty region that only black stones border) is 1, white's
     * -1, neutral 0; row by row from the top left, as the app's overlay reads it.
     */
    public float[] ownership() {
        float[] owner = new float[size * size];
        boolean[][] seen = new boolean[size + 1][size + 1];
        for (int col = 1; col <= size; col++) {
            for (int row = 1; row <= size; row++) {
                if (points[col][row] != 0) {
                    owner[(row - 1) * size + col - 1] = points[col][row] == BLACK ? 1 : -1;
                } else if (!seen[col][row]) {
                    List<int[]> region = new ArrayList<>();
                    int borders = 0;
                    List<int[]> todo = new ArrayList<>();
                    todo.add(new int[]{col, row});
                    seen[col][row] = true;
                    while (!todo.isEmpty()) {
                        int[] p = todo.remove(todo.size() - 1);
                        region.add(p);
                        for (int[] n : neighbours(p[0], p[1])) {
                            int c = points[n[0]][n[1]];
                            if (c != 0) {
                                borders |= c;
                            } else if (!seen[n[0]][n[1]]) {
                                seen[n[0]][n[1]] = true;
                                todo.add(n);
                            }
                        }
                    }
                    float value = borders == BLACK ? 1 : borders == WHITE ? -1 : 0;
                    for (int[] p : region) {
                        owner[(p[1] - 1) * size + p[0] - 1] = value;
                    }
                }
            }
        }
        return owner;
    }

    /** The estimate: each empty point goes to the colour of its nearest stones (none on a tie), stones to their own. */
    public float[] estimate() {
        float[] owner = new float[size * size];
        for (int col = 1; col <= size; col++) {
            for (int row = 1; row <= size; row++) {
                int best = Integer.MAX_VALUE;
                int color = 0;
                for (int c = 1; c <= size; c++) {
                    for (int r = 1; r <= size; r++) {
                        if (points[c][r] != 0) {
                            int d = Math.abs(c - col) + Math.abs(r - row);
                            if (d < best) {
                                best = d;
                                color = points[c][r];
                            } else if (d == best && color != points[c][r]) {
                                color = 0;
                            }
                        }
                    }
                }
                owner[(row - 1) * size + col - 1] = color == BLACK ? 1 : color == WHITE ? -1 : 0;
            }
        }
        return owner;
    }

    /** The points of the colour in an ownership map. */
    public static int count(float[] owner, int color) {
        int n = 0;
        for (float v : owner) {
            n += color == BLACK ? (v > 0 ? 1 : 0) : (v < 0 ? 1 : 0);
        }
        return n;
    }

    private List<int[]> neighbours(int col, int row) {
        List<int[]> list = new ArrayList<>(4);
        if (col > 1) list.add(new int[]{col - 1, row});
        if (col < size) list.add(new int[]{col + 1, row});
        if (row > 1) list.add(new int[]{col, row - 1});
        if (row < size) list.add(new int[]{col, row + 1});
        return list;
    }

    private List<int[]> group(int col, int row) {
        int color = points[col][row];
        List<int[]> group = new ArrayList<>();
        List<int[]> todo = new ArrayList<>();
        todo.add(new int[]{col, row});
        while (!todo.isEmpty()) {
            int[] p = todo.remove(todo.size() - 1);
            if (contains(group, p)) {
                continue;
            }
            group.add(p);
            for (int[] n : neighbours(p[0], p[1])) {
                if (points[n[0]][n[1]] == color && !contains(group, n)) {
                    todo.add(n);
                }
            }
        }
        return group;
    }

    public int liberties(int col, int row) {
        List<int[]> libs = new ArrayList<>();
        for (int[] s : group(col, row)) {
            for (int[] n : neighbours(s[0], s[1])) {
                if (points[n[0]][n[1]] == 0 && !contains(libs, n)) {
                    libs.add(n);
                }
            }
        }
        return libs.size();
    }

    private static boolean contains(List<int[]> list, int[] p) {
        for (int[] q : list) {
            if (q[0] == p[0] && q[1] == p[1]) {
                return true;
            }
        }
        return false;
    }
}
