#!/usr/bin/env python3
"""Writes golf3d's resource files into src/main/resources: the packs base.pbin, base2.pbin,
map_cmnA.pbin, mapA.pbin and mapB.pbin, and the sounds 0.mid to 9.mid.
Run it by hand from the project's root: python3 tools/make_resources.py
Art is a blank placeholder: figures, textures and actions are one byte, images are blank PNGs and
sounds are silent. The nine course maps are real game data (see make_map)."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
FIG, TEX, ACT, IMG, SND, MAP, ATR, PTN = 0, 1, 2, 3, 4, 5, 6, 8

# tables of golf3dCanvas
YARD = [426, 179, 393, 515, 372, 408, 173, 412, 556, 447, 178, 372, 494, 382, 383, 180, 389, 529]
LWM = [43, 43, 43, 38, 43, 43, 43, 43, 38, 43, 43, 43, 38, 43, 43, 43, 43, 38]
GREEN_POS = [(0, 2250), (0, 0), (0, 2000), (2, 0), (1, 0), (2, 0), (1, 0), (2, 0), (2, 0)]

# map layout, in map units
CELL = 250          # hit cell and face size
LANE = 4000         # width of each nine's lane
EDGE = 500          # out of bounds strip at the map's rim
END = 1500          # map past the green
GREEN_R = 900
BUNKER_R = 350
WATER_R = 500


def pack(entries):
    """u16 count, count + 1 words type << 24 | offset, then the entries back to back"""
    pos = 2 + (len(entries) + 1) * 4
    head = struct.pack('<H', len(entries))
    for kind, data in entries:
        head += struct.pack('<I', kind << 24 | pos)
        pos += len(data)
    head += struct.pack('<I', pos)
    return head + b''.join(data for _, data in entries)


def png(size=1, alpha=0):
    """a blank PNG: transparent, or opaque black where it is a whole screen"""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\0' + bytes([0, 0, 0, alpha]) * size) * size)) + chunk(b'IEND', b''))


def midi():
    """a silent MIDI file: one track holding only its end"""
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x00\xff\x2f\x00'


def bits(values):
    """packed values as un_bit_data_chg reads them: bit width, u32 count, then the bits MSB first"""
    width = max(1, max(values or [0]).bit_length())
    acc = n = 0
    out = bytearray()
    for v in values:
        acc = acc << width | v
        n += width
        while n >= 8:
            n -= 8
            out.append(acc >> n & 0xff)
    if n:
        out.append(acc << (8 - n) & 0xff)
    return struct.pack('<BI', width, len(values)) + bytes(out)


def make_map(hole):
    """Hole hole (0-8) for the front nine and hole + 9 for the back nine. Two lanes run along z,
    one each side of the line x = xs that _hole_green_pos draws between the greens. The front nine
    plays its lane from +z to -z, the back nine the other lane from -z to +z. Each lane has its
    green round the cup, a bunker short of the green, a pond beside the fairway and trees; the rim
    of the map is out of bounds. The ground rises gently toward +z."""
    rule, line = GREEN_POS[hole]
    xs = line if rule < 2 else 0
    side = 1 if rule == 1 else -1           # side of xs of the front nine's lane
    length = [YARD[hole] * LWM[hole], YARD[hole + 9] * LWM[hole + 9]]
    half = (max(length) // 2 + END) // CELL + 1
    ofs_x, ofs_z = xs - LANE, -half * CELL
    nx, nz = 2 * LANE // CELL, 2 * half
    lanes = []
    for nine in (0, 1):
        xc = xs + (side if nine == 0 else -side) * LANE // 2
        d = -1 if nine == 0 else 1           # direction of play along z
        tee_z, cup_z = -d * (length[nine] - length[nine] // 2), d * (length[nine] // 2)
        lanes.append(dict(tee=(xc, tee_z), cup=(xc, cup_z),
                          bunker=(xc + 700, cup_z - d * 1300),
                          water=(xc + (xs - xc) * 1000 // abs(xs - xc), tee_z + d * length[nine] * 45 // 100),
                          trees=[(xc - 350, tee_z + d * length[nine] * 30 // 100),
                                 (xc + 350, tee_z + d * length[nine] * 60 // 100),
                                 (xc - 1200, cup_z - d * 2500)]))

    def near(x, z, p, r):
        return (x - p[0]) ** 2 + (z - p[1]) ** 2 <= r * r

    def attribute(x, z):
        if x < ofs_x + EDGE or x > ofs_x + nx * CELL - EDGE or abs(z) > half * CELL - EDGE:
            return 7
        for lane in lanes:
            if near(x, z, lane['cup'], GREEN_R):
                return 3
            if near(x, z, lane['bunker'], BUNKER_R):
                return 6
            if near(x, z, lane['water'], WATER_R):
                return 1
        return 2

    verts = [(2 * i, 100 + j * CELL // 40, 2 * j) for j in range(nz + 1) for i in range(nx + 1)]
    faces = [(j * (nx + 1) + i, j * (nx + 1) + i + 1, (j + 1) * (nx + 1) + i + 1, (j + 1) * (nx + 1) + i)
             for j in range(nz) for i in range(nx)]
    atrs = [attribute(ofs_x + (i * 2 + 1) * CELL // 2, ofs_z + (j * 2 + 1) * CELL // 2)
            for j in range(nz) for i in range(nx)]
    data = struct.pack('<hhhhh', ofs_x, ofs_z, CELL, CELL, len(verts))
    for k in range(3):
        data += bits([v[k] for v in verts])
    data += struct.pack('<h', len(faces)) + bits([1] * len(faces))
    for k in range(4):
        data += bits([f[k] for f in faces])
    data += struct.pack('<hh', nx, nz) + bits(list(range(len(faces) + 1)))
    data += struct.pack('<h', len(faces)) + bits(list(range(len(faces))))
    data += struct.pack('<h', 8) + b''.join(bytes([t, 0] * 4) for t in range(8))   # texel (t, 0) is attribute t
    data += bytes(atrs)
    groups = [(0, [l['tee'] for l in lanes] + [l['cup'] for l in lanes]),
              (1, [l['cup'] for l in lanes]),
              (2, [t for l in lanes for t in l['trees']])]
    data += struct.pack('<h', len(groups))
    for kind, points in groups:
        data += struct.pack('<hh', len(points), kind) + b''.join(struct.pack('<hh', x, z) for x, z in points)
    return data


def main():
    blank = b'\0'
    # pat[0] title, pat[7] golfer select and pat[18] score card fill the screen
    patterns = bytes(3) + bytes([0, 0, 8, 8] * 61)
    files = {
        'base.pbin': [(FIG, blank)] * 8 + [(ACT, blank)]
                     + [(IMG, png(160, 255) if n in (0, 7, 18) else png()) for n in range(36)]
                     + [(SND, blank)] * 10 + [(PTN, patterns)],
        'base2.pbin': [(FIG, blank), (TEX, blank), (TEX, blank)] + [(ACT, blank)] * 5,
        # attribute table: one chip of 8 x 1 texels, texel u holding attribute u
        'map_cmnA.pbin': [(FIG, blank), (FIG, blank), (TEX, blank), (ATR, bytes([1, 1, 1, 8, 1, 0]) + bytes(range(8)))],
        'mapA.pbin': [(FIG, blank)] * 9,
        'mapB.pbin': [(MAP, make_map(h)) for h in range(9)],
    }
    os.makedirs(OUT, exist_ok=True)
    for name, entries in files.items():
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(pack(entries))
    for n in range(10):
        with open(os.path.join(OUT, '%d.mid' % n), 'wb') as f:
            f.write(midi())


main()
