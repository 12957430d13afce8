package com.renleria.utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A piece on the board: where it lies, whether it can still move, and which piece it is.
 */
public class MoveBean implements Serializable {
    @Expose
    int x;
    @Expose
    int y;
    @Expose
    boolean canMove;
    @Expose
    ImgPiece piece;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public ImgPiece getPiece() {
        return piece;
    }

    public void setPiece(ImgPiece piece) {
        this.piece = piece;
    }
}
